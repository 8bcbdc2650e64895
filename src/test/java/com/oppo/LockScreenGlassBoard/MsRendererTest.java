package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class MsRendererTest extends KeyguardHarness {
	private final List<String> calls = new ArrayList<>();
	private int nextTextureId = 1;

	/** Stands in for the phone's GL: hands out texture names and records every call. */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					((int[]) args[1])[(int) args[2]] = nextTextureId++;
				}
				calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
				return null;
			});

	@Test
	public void theGlThreadDrawsTheFiveGroupsWithTheSnapshotsAtTheSwipeAngle() {
		board.show();
		idle(1000);
		MsRenderer renderer = renderer();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 470);
		((MsSurfaceView) find(R.id.lockscreen3d)).setAngleY(30f);
		int frontTexture = 4;

		calls.clear();
		renderer.onDrawFrame(gl);
		String draw = "glDrawArrays[" + GL10.GL_TRIANGLES + ", 0, 6]";
		String bindFront = "glBindTexture[" + GL10.GL_TEXTURE_2D + ", " + frontTexture + "]";
		assertEquals(5, Collections.frequency(calls, draw));
		assertTrue(calls.contains("glRotatef[30.0, 0.0, 1.0, 0.0]"));
		assertTrue("the front snapshot is uploaded before drawing", calls.indexOf(bindFront) < calls.indexOf(draw));

		calls.clear();
		renderer.onDrawFrame(gl);
		assertEquals(5, Collections.frequency(calls, draw));
		assertTrue("nothing new to upload", calls.indexOf(bindFront) > calls.indexOf(draw));
	}
}
