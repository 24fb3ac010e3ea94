package com.dalrorix.applock;

public class CreateTemplateActivity extends android.app.Activity {
}
