package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/** An AndroidViewModel created with the arguments bundle of the screen that asked for it. */
open class BundledAndroidViewModel(application: Application, val arguments: Bundle) : AndroidViewModel(application)
