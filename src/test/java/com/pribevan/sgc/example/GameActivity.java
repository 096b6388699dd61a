package com.pribevan.sgc.example;

import androidx.appcompat.app.AppCompatActivity;

/** Stands for the game's (Unity's) activity, which the game hands to Bridge.unityActivity. */
public class GameActivity extends AppCompatActivity {
}
