package com.belnefen.user.momrecipes;

import android.support.v7.app.AppCompatActivity;

/**
 * Not part of this code base yet: a plain, empty screen that the navigation opens.
 */
public class EditUserProfileActivity extends AppCompatActivity {
}
