// Stand-in for Firebase: its hosted services start only with the maker's project settings.
package com.google.firebase.ktx

object Firebase
