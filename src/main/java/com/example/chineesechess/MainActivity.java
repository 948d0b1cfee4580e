/*
 * Starts the app on AndEngine with a fixed 480x800 portrait camera and a fixed-step engine at 60
 * updates per second. During resource loading a Manager is created and loads the splash resources.
 * The splash scene is shown first, and a one-second timer registered when the scene is populated
 * switches to the menu scene.
 */
package com.example.chineesechess;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

public class MainActivity extends BaseGameActivity {
	private Camera mCamera;
	private Manager sceneManager;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Camera size equals Constants.WIDTH/HEIGHT, so Game's pixel arithmetic works in these
		// world coordinates whatever the device resolution; FillResolutionPolicy stretches this
		// view to the screen.
		this.mCamera = new Camera(0, 0, Constants.WIDTH, Constants.HEIGHT);
		EngineOptions options = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		return options;
	}

	@Override
	public void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws IOException {
		// Created here because mEngine and mCamera exist by this callback; onCreateScene relies on
		// sceneManager being set.
		this.sceneManager = new Manager(this, this.mEngine, this.mCamera);
		this.sceneManager.loadSplashRes();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(
			final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {
		pOnCreateSceneCallback.onCreateSceneFinished(sceneManager
				.createSplashScene());
	}

	@Override
	public void onPopulateScene(final Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) {
		this.mEngine.registerUpdateHandler(new TimerHandler(1f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						// Unregistering inside the callback makes the timer fire once instead of
						// every second.
						mEngine.unregisterUpdateHandler(pTimerHandler);
						sceneManager.setScene(Manager.SceneType.MENU);
					}
				}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// FixedStepEngine advances updates in steps of 1/60 second.
		return new FixedStepEngine(pEngineOptions, Constants.FPS);
	}
}
