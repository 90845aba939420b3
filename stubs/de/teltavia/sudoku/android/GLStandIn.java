package de.teltavia.sudoku.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU and its driver, which this host lacks. The GL20 answers 0, false, "" or
 * null, gives new handles for shaders and programs and reports them compiled and linked; the GL10 only
 * names the GL version. Nothing is drawn anywhere.
 */
final class GLStandIn {
	private GLStandIn() {
	}

	static GL20 gl20() {
		final AtomicInteger handles = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glCreateShader":
			case "glCreateProgram":
				return handles.incrementAndGet();
			case "glGetShaderiv":
			case "glGetProgramiv":
				if ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)
					((IntBuffer) args[2]).put(0, 1);
				return null;
			default:
				return zero(method.getReturnType());
			}
		});
	}

	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : zero(method.getReturnType()));
	}

	private static Object zero(Class<?> type) {
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == String.class) return "";
		return null;
	}
}
