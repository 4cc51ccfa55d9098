/*
 * Carries the executors and the DiffUtil.ItemCallback that AsyncDiffer reads. Builder creates it.
 * When no background executor is set, the config gets one two-thread pool that is shared by every
 * config built that way.
 */
package adapter.diff

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * AsyncDiffer 使用的线程池配置
 */
class DiffConfig<T> internal constructor(
    /**
     * 用于将更新分派到列表适配器/侦听器，必须在主线程上进行
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    val mainThreadExecutor: Executor?,
    /**
     * 执行列表比较的后台线程池
     */
    private val backgroundThreadExecutor: Executor,
    /**
     * DiffUtil.ItemCallback 列表的比较回调。
     */
    val diffCallback: DiffUtil.ItemCallback<T>
) {

    class Builder<T> constructor(private val mDiffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundExecutor: Executor? = null

        /**
         * 创建 DiffConfig，未指定后台线程池时使用共享的线程池
         */
        fun build(): DiffConfig<T> {
            if (backgroundExecutor == null) {
                // Locking on the companion's lock stops two builders from each creating a pool.
                // sharedExecutor is checked again inside the lock.
                synchronized(lock) {
                    if (sharedExecutor == null) {
                        // Two fixed threads serve every config that was built without its own
                        // background executor.
                        sharedExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundExecutor = sharedExecutor
            }
            // The !! holds because the branch above assigns the non-null shared pool whenever the
            // field was null.
            return DiffConfig(mainThreadExecutor, backgroundExecutor!!, mDiffCallback)
        }

        companion object {
            /**
             * Companion state belongs to the class, not to each T, so all Builder instances use
             * the same lock and pool.
             */
            private val lock = Any()
            private var sharedExecutor: Executor? = null
        }

    }
}
