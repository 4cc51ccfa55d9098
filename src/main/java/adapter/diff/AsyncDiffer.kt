/*
 * Wraps a BaseQuickAdapter with what a diff pass needs. One part is a ListUpdateCallback that
 * forwards insert, remove, move and change events to that adapter. The other is an executor that
 * hands commands to the main thread. Executors also come from the DiffConfig passed in.
 */
package adapter.diff

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.diff.BrvahListUpdateCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * DiffUtil的异步工具类
 */
class AsyncDiffer<T>(private val adapter: BaseQuickAdapter<T, *>, private val config: DiffConfig<T>) {

    private val listUpdateCallback: ListUpdateCallback = BrvahListUpdateCallback(adapter)

    private val mainThreadExecutor: Executor = MainThreadExecutor()

    private var backgroundExecutor = config.mainThreadExecutor ?: mainThreadExecutor

    private val listeners: List<Any> = CopyOnWriteArrayList()

    private class MainThreadExecutor : Executor {
        // The Handler is bound to the main looper, so every posted command runs on the UI thread
        // whichever thread called execute.
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post queues the command instead of running it inline, so execute returns at once
            // even when it is called on the main thread.
            mainHandler.post(command)
        }

    }
}
