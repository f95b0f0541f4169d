package app.core

/** The screens that show campaign banners, named as the tracking names them. */
typealias BannerScreen = TrackingPage
