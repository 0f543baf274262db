// Stand-in for Firebase Analytics, a hosted service that starts only with the maker's project settings.
package com.google.firebase.analytics

class FirebaseAnalytics
