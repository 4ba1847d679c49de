package com.galririo.fish.live.wallpaper.freeapp;

import android.content.Intent;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.galririo.baits.BaitsRenderer;
import com.galririo.models.BaitsManager;
import com.galririo.settings.KoiPondSettings;
import com.galririo.waterpond.PreferencesManager;

/**
 * The live wallpaper. The pond is drawn by the native renderer; the engine renders the baits for
 * each frame while visible, and a tap drops a bait where the koi are fed.
 */
public class KoiPondService extends WallpaperService {
	private static final long FRAME_DELAY_MILLIS = 1000 / 30;

	@Override
	public Engine onCreateEngine() {
		return new KoiPondEngine();
	}

	class KoiPondEngine extends Engine {
		private final Handler handler = new Handler();
		private final BaitsRenderer baitsRenderer = new BaitsRenderer();
		private boolean visible;
		private final Runnable drawRunnable = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunnable);
		}

		/**
		 * With feed koi on, each finger put down drops a bait and uses one; with none left the
		 * settings open on the baits dialog.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			int action = event.getActionMasked();
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
					&& PreferencesManager.getInstance().feedKoi) {
				int index = event.getActionIndex();
				if (BaitsManager.getInstance().useBait()) {
					baitsRenderer.addBait((int) event.getX(index), (int) event.getY(index),
							event.getPointerId(index));
				} else {
					Intent intent = new Intent(KoiPondService.this, KoiPondSettings.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(KoiPondSettings.INITIAL_STATUS, KoiPondSettings.BAITS_HINT);
					startActivity(intent);
				}
			}
			super.onTouchEvent(event);
		}

		private void drawFrame() {
			handler.removeCallbacks(drawRunnable);
			baitsRenderer.render();
			if (visible) {
				handler.postDelayed(drawRunnable, FRAME_DELAY_MILLIS);
			}
		}
	}
}
