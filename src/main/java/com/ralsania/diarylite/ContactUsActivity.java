/*
 * An activity that adds no behaviour beyond what AppCompatActivity inherits.
 */
package com.ralsania.diarylite;

import androidx.appcompat.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {
}
