package app.core

/** The contract of the details' permission requests: permissions asked, each answered granted or not. */
typealias ActivityResultContract2 = androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
