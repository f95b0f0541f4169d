/*
 * Function object that forwards each string, including null, to updateName.
 */
package app.core

class NameUpdateLambda(val fragment: BookingDetailsFragment) : (String?) -> Unit {

    override fun invoke(value: String?) {
        fragment.updateName(value)
    }

}
