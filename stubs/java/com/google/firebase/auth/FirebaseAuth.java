// Stand-in for firebase-auth's FirebaseAuth (not served): the app only declares a field of this type.
package com.google.firebase.auth;

public class FirebaseAuth {
}
