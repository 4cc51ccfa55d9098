// Stand-in for the Mob SDK (com.mob): the result callback of an SDK operation.
package com.mob

abstract class OperationCallback<T> {
    abstract fun onComplete(data: T?)
    abstract fun onFailure(throwable: Throwable?)
}
