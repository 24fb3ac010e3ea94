package com.dalrorix.applock;

public class SetPasswordActivity extends android.app.Activity {
}
