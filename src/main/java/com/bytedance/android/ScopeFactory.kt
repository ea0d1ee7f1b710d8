package com.bytedance.android

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object ScopeFactory {
    /** [context] on top of [scope]'s; the job in [context] is cancelled when [scope]'s job ends. */
    fun childScope(scope: CoroutineScope, context: CoroutineContext): CoroutineContext {
        context[Job]?.let { job -> scope.coroutineContext[Job]?.invokeOnCompletion { job.cancel() } }
        // Elements of context win over the scope's. Even a parent ending normally cancels the
        // child job.
        return scope.coroutineContext + context
    }
}
