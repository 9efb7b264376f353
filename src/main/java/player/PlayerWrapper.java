/*
 * Supplies OkHttp with one event listener for all calls, returning the instance given to the
 * constructor from every create call.
 */
package player;

import okhttp3.Call;
import okhttp3.EventListener;

public final class PlayerWrapper implements EventListener.Factory {

    private final EventListener listener;

    public PlayerWrapper(EventListener listener) {
        this.listener = listener;
    }


    // 每次都返回同一个实例
    @Override
    public final EventListener create(Call call) {
        return this.listener;
    }
}
