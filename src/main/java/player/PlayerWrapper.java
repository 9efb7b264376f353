package player;

public final class PlayerWrapper implements PlayerHandle.PlayerProvider {

    private final PlayerHandle player;

    public PlayerWrapper(PlayerHandle player) {
        this.player = player;
    }


    // 每次都返回同一个实例
    @Override
    public final PlayerHandle wrap(PlayerController controller) {
        PlayerHandle.attach(player, controller);
        return this.player;
    }
}
