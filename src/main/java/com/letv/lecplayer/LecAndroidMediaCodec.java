/*
 * Drives an Android MediaCodec H.264 decoder one frame at a time, rendering onto an optional
 * Surface. The calls go in this order: createMediaCodec, configMediaCodec with the stream's SPS
 * and PPS, start, then repeated decode calls. flush is called on seek, and stop releases the
 * decoder. stop also frees a slot in a class-wide decoder count, which configMediaCodec checks
 * against a per-device limit. Timestamps are rebased to the first frame on input and shifted back
 * on output, and each decode records its outcome as bit flags in status.
 */
package com.letv.lecplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 
 * Android MediaCodec 解码.
 * 
 */
@SuppressLint("NewApi")
public class LecAndroidMediaCodec {
	private static final String TAG = "LecAndroidMediaCodec";
	private MediaCodec decoder;
	private Surface surface;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private long startMs;
	private MediaFormat format = null;
	boolean isEOS = false;
	private long presentationTime = -1; // 显示时间戳
	private long first_pts = -1;
	private int status = 0;
	private int height = 0;
	private int width = 0;
	private Boolean canFlush = false;

	/**
	 * Bit flags OR-ed into status during one decode call. For example, an input timeout followed
	 * by a format change leaves 8 | 2 = 10.
	 */
	private final static int GOT_PIC = 1;
	private final static int FORMAT_CHANGED = 1 << 1;
	private final static int EOS = 1 << 2;
	private final static int RETRY_INPUT = 1 << 3;
	private final static int DECODER_ERROR = 1 << 4;

	/**
	 * Timeout in microseconds for each dequeue, so each wait for a buffer blocks at most 10 ms.
	 */
	private final static int TIMW_OUT_US = 10000;

	/**
	 * Shared by all instances. Count is the number of decoders that passed configMediaCodec and
	 * have not been stopped, and maxCount is the limit, where 0 means no limit.
	 */
	private static int maxCount = 0;
	private static int Count = 0;

	private String type = "video/avc";

	private static synchronized void addCount() {
		Count++;
	}

	private static synchronized void decCount() {
		Count--;
	}

	public void createMediaCodec() throws java.io.IOException {
		decoder = MediaCodec.createDecoderByType(type);
	}

	public void createMediaCodec(Surface surface) throws java.io.IOException {
		this.surface = surface;
		decoder = MediaCodec.createDecoderByType(type);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	private boolean nagtive_pts = false;

	public int configMediaCodec(String mime, byte[] sps, byte[] pps,
			int picWidth, int picHeight) {
		if (decoder == null) {
			return -1;
		}

		LogTool.d(TAG, "model is " + Build.MODEL);
		// The limit is set only for one device model. On other models maxCount stays 0, so the
		// check below never refuses.
		if (maxCount == 0) {
			if (Build.MODEL.equals("Letv X50 Air")) {
				maxCount = 2;
			}
		}
		// Refuses a new decoder when the shared instance count has reached the limit; stop()
		// decrements it. Check and count go together, so two decoders cannot both pass.
		synchronized (LecAndroidMediaCodec.class) {
			if (maxCount > 0 && Count >= maxCount) {
				return -1;
			}
			addCount();
		}

		MediaFormat format = MediaFormat.createVideoFormat(mime, picWidth,
				picHeight);

		// Prepends the 4-byte H.264 start code to each parameter set and passes them as csd-0 and
		// csd-1, so a 10-byte SPS becomes a 14-byte buffer. Without both sets, the format carries
		// only the mime type and size.
		if (sps != null && pps != null) {

			byte[] start_code = { 0, 0, 0, 1 };
			byte[] sps_data = new byte[start_code.length + sps.length];
			byte[] pps_data = new byte[start_code.length + pps.length];

			System.arraycopy(start_code, 0, sps_data, 0, start_code.length);
			System.arraycopy(sps, 0, sps_data, start_code.length, sps.length);
			System.arraycopy(start_code, 0, pps_data, 0, start_code.length);
			System.arraycopy(pps, 0, pps_data, start_code.length, pps.length);

			LogTool.d(TAG, "sps:" + Arrays.toString(sps_data));
			LogTool.d(TAG, "pps:" + Arrays.toString(pps_data));
			ByteBuffer spsBuf = ByteBuffer.wrap(sps_data);
			ByteBuffer ppsBuf = ByteBuffer.wrap(pps_data);
			format.setByteBuffer("csd-0", spsBuf);
			format.setByteBuffer("csd-1", ppsBuf);
		}
		LogTool.d(TAG, "currentSurface:" + surface);
		try {
			// With the surface set earlier, the decoder renders output there. With a null surface,
			// output stays in the codec's buffers.
			decoder.configure(format, surface, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG, "failed to set surface ret:" + e.getMessage());
			return -1;
		}
		decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		return 0;
	}

	public int start() {
		if (decoder == null) {
			LogTool.e(TAG, "no decoder created");
			return -1;
		}

		startMs = SystemClock.elapsedRealtime();
		LogTool.d(TAG, "decoder start");

		try {
			decoder.start();
			// Caches the buffer arrays after start. decode indexes inputBuffers with the index the
			// codec returns, so decode depends on start having succeeded.
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG, "start error\n");
			return -1;
		}

		if (inputBuffers == null || outputBuffers == null) {
			LogTool.e(TAG, "Can't get buffers");
			return -1;
		}
		// Resets the timestamp base so the first decoded frame after start becomes time zero, and
		// takes input again after an earlier end of stream.
		first_pts = -1;
		isEOS = false;
		return 0;
	}

	/**
	 * Queues at most one frame and drains at most one output buffer per call. It returns the
	 * restored pts of a decoded frame, or 0 when no frame came out. A null frameBuffer sends end
	 * of stream once. A needRender of 0 renders the frame, and any other value discards it.
	 */
	public long decode(byte[] frameBuffer, long pts, int needRender) {
		status = 0;
		int output_index = 0;
		boolean bHasData = false;
		// The base is the lowest pts seen since start or flush. With a first pts of 5000 followed
		// by 5040, the codec receives 0 and then 40.
		if (first_pts == -1) {
			first_pts = pts;
		}
		if (pts < first_pts) {
			first_pts = pts;
		}

		try {

			if (!isEOS) {
				int inputBufIndex = decoder.dequeueInputBuffer(TIMW_OUT_US);
				if (inputBufIndex >= 0) {
					if (frameBuffer == null) {
						decoder.queueInputBuffer(inputBufIndex, 0, 0, 0,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						isEOS = true; // 避免重复发送
					} else {
						ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
						inputBuffer.clear();
						inputBuffer.put(frameBuffer);
						if (pts >= 0) {
							nagtive_pts = false;
						}
						presentationTime = (pts - first_pts);
						decoder.queueInputBuffer(inputBufIndex, 0,
								frameBuffer.length, presentationTime, 0);
					}
				} else {
					LogTool.d(TAG, "dequeueInputBuffer timeout");
					status |= RETRY_INPUT;
				}
			}

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			output_index = decoder.dequeueOutputBuffer(info, TIMW_OUT_US);

			switch (output_index) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				LogTool.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
				decoder.getOutputBuffers();
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				try {
					format = decoder.getOutputFormat();
				} catch (Exception e) {
					LogTool.d(TAG, "couldn't get output format");
				}
				LogTool.d(TAG, "New format " + format);
				height = format.getInteger(MediaFormat.KEY_HEIGHT);
				width = format.getInteger(MediaFormat.KEY_WIDTH);
				status |= FORMAT_CHANGED;
				canFlush = true;
				return 0;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				LogTool.d(TAG, "dequeueOutputBuffer timed out!");
				break;
			default:
				if (output_index >= 0) {
					canFlush = true;
					if (surface != null && surface.isValid()) {
						decoder.releaseOutputBuffer(output_index,
								needRender == 0);
					} else {
						LogTool.e(TAG, "render failed");
						decoder.releaseOutputBuffer(output_index,
								needRender == 0);
					}
					bHasData = true;
				} else {
					LogTool.e(TAG, "dequeueOutputBuffer error!" + output_index);
				}
			}

			// The end-of-stream flag is checked after the switch, so a buffer that carries it sets
			// EOS and returns 0 instead of its timestamp.
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				LogTool.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
				status |= EOS;
				return 0;
			}
			
			// 没有输出帧时返回0
			if (!bHasData) {
				return 0;
			}
			status |= GOT_PIC;
			// 输出时间戳加回首帧pts
			if (first_pts != -1) {
				// Adds the base back, so the 40 queued above comes back as 5040.
				return info.presentationTimeUs + first_pts;
			} else {
				return info.presentationTimeUs;
			}

		} catch (Exception e) {
			// Any codec exception becomes DECODER_ERROR and a return of 0; it does not propagate
			// to the caller.
			e.printStackTrace();
			status |= DECODER_ERROR;
			return 0;
		}
	}

	@SuppressLint("Assert")
	public void flush() {
		if (decoder != null) {
			assert (canFlush) : "decoder Can't be flush now";
			decoder.flush();
		}
		// Clears the timestamp base and the end of stream, so frames after a seek start from a new
		// origin and are queued again.
		first_pts = -1;
		isEOS = false;
	}

	/**
	 * Once the decoder is released and set to null, a second stop does nothing, so the shared
	 * count is not decremented twice.
	 */
	public void stop() {
		LogTool.d(TAG, "decoder stop");
		if (decoder != null) {
			LogTool.d(TAG, "decoder stop");
			decoder.stop();
			LogTool.d(TAG, "release");
			decoder.release();
			LogTool.d(TAG, "release out");
			decoder = null;
			surface = null;
			decCount();
		}
	}
}
