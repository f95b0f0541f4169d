/*
 * Dispatches clicks for another group of screens, choosing the action by the integer code and
 * casting target to the type that branch needs. Codes 0 to 5 each have their own branch. Any other
 * code treats target as an ErasableEditText and clears it. A code paired with the wrong target
 * throws ClassCastException when clicked.
 */
package app.core

import android.os.Bundle
import android.view.View

import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.data.Journey
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereItemView
import de.talnolor.ui.view.ErasableEditText

class ClickHandler3(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) : Unit {
            when (action) {
                0 -> {
                    val t = target as QueryScreen
                    // The query is reset to an empty string rather than null.
                    t.viewModel.query.value = ""
                }
                1 -> {
                    val obj =  target as RouteListScreen

                    // The journey is stored as my train before the setting is checked, so both
                    // paths below see it.
                    AppSettingsHolder.myTrainJourney = obj.journey

                    val string1 = "TRAININFO_TAKE_AS_MY_TRAIN_SETS_START"
                    val instance = AppSettings.instance
                    val boolean = instance.getBoolean(string1, false)
                    // When the setting is on, the journey is taken as my train on this screen.
                    // Otherwise the screen goes back and JourneyDetailsFragment opens with the
                    // journey serialized into its arguments.
                    if (boolean) {
                        obj.takeAsMyTrain()
                    } else {
                        ScreenNavigations.from(obj).goBack()

                        val au2 = ScreenNavigations.from(obj)
                        val journeyWithContext: Journey? = obj.journey

                        val fragment = JourneyDetailsFragment()
                        val bundle = Bundle()
                        bundle.putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY", JourneySerializer.serialize(journeyWithContext))
                        fragment.setArguments(bundle)

                        val int2 =  12
                        au2.show(fragment, MyTrain, int2)
                    }
                }
                2 -> {
                    val obj =  target as Runnable

                    obj.run()
                }
                3 -> {
                    val obj =  target as ClearableListScreen

                    val retrievedKey = obj.viewModel
                    retrievedKey.clear()

                }
                4 -> {
                    val obj =  target as SubmitFormScreen

                    val retrieved = obj.viewModel
                    retrieved.submit()
                }
                5 -> {

                    val obj =  target as TakeMeThereItemView

                    val source: SmartLocationCandidate? = obj.candidate

                    // A null candidate ignores the click. An incomplete one is passed to the
                    // completion listener, and a complete one forwards the click, with this item
                    // view, to the click listener; a missing listener drops it.
                    if (source != null) {

                        if (!source.isComplete()) {
                            val candidate = obj.candidate
                            if (candidate != null) {
                                val listener = obj.completionListener
                                if (listener != null) {
                                    listener.onCompleteRequested(candidate)
                                }
                            }
                        } else {
                            val clickListener = obj.clickListener
                            if (clickListener != null) {
                                clickListener.onClick(obj)
                            }
                        }
                    }
                }
                else -> {
                    val obj =  target as ErasableEditText

                    // Marks the text as edited, then setText(null) leaves the field empty.
                    obj.textEdited = true
                    obj.editText.setText(null)
                }
            }
        }
    }
