// Stand-in for Firebase: the hosted Firebase services can't be had here. Only the members the app calls.
package com.google.firebase.ktx

object Firebase
