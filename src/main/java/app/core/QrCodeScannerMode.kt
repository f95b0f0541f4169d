package app.core

/**
 * How the QR scanner reads codes: SIMPLE returns any code (or one matching the PATTERN extra),
 * X_MODE returns vehicle codes for the sharing providers.
 */
enum class QrCodeScannerMode {
    SIMPLE, X_MODE
}
