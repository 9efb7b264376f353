package player;

/**
 * A player handle that one controller can be attached to.
 */
public class PlayerHandle {
    public PlayerController controller;

    public interface PlayerProvider {
        PlayerHandle wrap(PlayerController controller);
    }

    public static void attach(PlayerHandle handle, PlayerController controller) {
        handle.controller = controller;
    }
}
