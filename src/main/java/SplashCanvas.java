/*
 * Shows a two-stage splash screen through an off-screen buffer, then passes control to the WalkMan
 * menu. A timer task raises a tick count and requests a repaint. Paint picks the image from that
 * count, and once six ticks have passed it stops the timer and leaves. A key press leaves at once.
 * Leaving drops the images and buffer, so any later paint returns early.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {
	private Timer timer;

	private WalkMan walkMan;
	private Image logoImage;
	private Image welcomeImage;

	private Image buffer;
	private Graphics bufferGraphics;

	private int width = getWidth();
	private int height = getHeight();
	private int frameCount;
	private int stepCount;
	private int ticks;

	public SplashCanvas(WalkMan walkMan) {
		// Enforce a minimum buffer height
		if (height < 208) {
			height = 208;
		}
		this.buffer = Image.createImage(width, height);
		this.bufferGraphics = buffer.getGraphics();
		frameCount = 0;
		stepCount = 0;
		ticks = 0;

		this.walkMan = walkMan;

		// 载入显示图像
		try {
			this.logoImage = Image.createImage("/xiangtone.png");
			this.welcomeImage = Image.createImage("/wel.png");
		} catch (Exception ex) {
		}

		this.timer = new Timer();
		// The first tick comes after 1000 ms, then one every 500 ms. So the logo gives way at tick
		// 3 (2000 ms) and the splash ends at tick 6 (3500 ms).
		this.timer.schedule(new TickTask(this), 1000, 500);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void paint(Graphics g) {
		// A paint asked for before leaveSplash finds the buffer released.
		if (bufferGraphics == null)
			return;
		// 绘背景
		bufferGraphics.setClip(0, 0, width, height);
		bufferGraphics.setColor(0xffffff);
		bufferGraphics.fillRect(0, 0, width, height);

		// 绘画面
		if (ticks < 3) {
			// Logo
			bufferGraphics.drawImage(logoImage, (width - logoImage.getWidth())
					/ 2, (height - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		} else if (ticks < 6) {
			bufferGraphics.drawImage(welcomeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		// 绘缓冲区
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		// 结束
		if (ticks >= 6) {
			// The timer would keep ticking until cancelled.
			cancelTimer();
			leaveSplash();
		}
	}

	protected void keyPressed(int keyCode) {
		// 停止定时器
		cancelTimer();
		leaveSplash();
	}

	private void leaveSplash() {
		// 释放资源
		logoImage = null;
		welcomeImage = null;
		buffer = null;
		bufferGraphics = null;
		System.gc();

		this.walkMan.state = WalkMan.STATE_GAME;
		this.walkMan.showMenu();
	}

	private static class TickTask extends TimerTask {
		private final SplashCanvas splash;

		public void run() {
			// This runs on the Timer's own thread. Paint reads the new count on the next repaint.
			splash.ticks++;
			splash.repaint();
		}

		private TickTask(SplashCanvas splash) {
			this.splash = splash;
		}
	}
}
