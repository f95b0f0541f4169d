/*
 * Adapts an ActionConfigurer to a Play Services task success listener, passing each result
 * straight through.
 */
package app.core

import com.google.android.gms.tasks.OnSuccessListener

class FunctionSuccessListener(@JvmField val function: ActionConfigurer) :
    OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
