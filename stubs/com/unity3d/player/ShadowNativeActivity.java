package com.unity3d.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the engine's native library that NativeActivity loads in onCreate: a Robolectric
 * shadow, registered in robolectric.properties, whose onCreate does only Activity's. The other
 * native hooks of NativeActivity are Robolectric's silent no-ops.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity nativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// Runs only Activity.onCreate, skipping NativeActivity's native library loading.
		reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
