package net.welleria.core;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;

final class MainAppSplash {
	private MainAppSplash() {
	}
	public static void main( final String[] args) {

		// Disables AWT background erasing before any window exists, so the splash is not cleared
		// before its image is drawn.
		System.setProperty("sun.awt.noerasebackground", "true");
		boolean tryRun = true;
		int len = args.length;
		// The running instance is asked only with more than one argument whose last one is not an
		// option; if it answers, this launch does nothing more.
		if (len > 1 && !args[len-1].startsWith("-")) {
			// only checks if the last argument is not an option
			tryRun = !OneInstanceClient.checkInstance(args[len-1]);
		}

		Frame frame = null;
		if (tryRun) {
			ClassLoader cl = MainAppSplash.class.getClassLoader();
			URL url = cl.getResource("resources/images/splash.jpg");
			if (url!=null) {
				Image img = Toolkit.getDefaultToolkit().createImage(url);
				frame = SplashWindow.splash(img);
			} else {
				System.err.println("Splash image not found");
			}

			try {
				// load the MainApp class in a delayed manner,
				// only after the splash frame has been created
				Class clazz = Class.forName(MainApp.class.getName());
				Method mainMethod = clazz.getMethod("main", new Class[] {String[].class});
				mainMethod.invoke(null, new Object[] {args});
			} catch (Throwable e) {
				e.printStackTrace();
				System.err.flush();
				// A failed start of MainApp ends the process with status -1, since the splash
				// frame would otherwise keep it alive.
				System.exit(-1);
			}

			// dispose splash frame here
			if (frame != null) frame.dispose();
		}
	}
}
