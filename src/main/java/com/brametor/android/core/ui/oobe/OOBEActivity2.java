package com.brametor.android.core.ui.oobe;

/**
 * The first-boot entry of the onboarding flow. The manifest gives it the home entry; it is
 * enabled while setup is unfinished and disabled once onboarding is done (UiHelper.enableOobe and
 * disableOobe).
 */
public class OOBEActivity2 extends OOBEActivity {
}
