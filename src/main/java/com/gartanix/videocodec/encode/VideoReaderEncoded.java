/*
 * Reads a file of pre-encoded H264 or H265 frames and hands them out one per call, looping back to
 * the first frame at end of file. The constructor parses the header line and records where frame
 * data begins; each getNextFrame call reads a short text line giving the frame size, reads that
 * many bytes, checks for a key frame and adds the frame info to the EncodedCameraController. The
 * returned VideoFrame wraps a CameraBufferImpl built on that same controller, not the bytes, and
 * the add happens before the frame is returned.
 */
package com.gartanix.videocodec.encode;

import android.os.SystemClock;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.sdk.utils.EncodedData;
import com.gartanix.videocodec.camera.CameraBuffer;
import com.gartanix.videocodec.camera.CameraBufferImpl;
import com.gartanix.videocodec.control.EncodedCameraController;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;
import com.gartanix.videocodec.frame.EncodedCameraFrame;
import com.gartanix.videocodec.util.H264Data;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.webrtc.VideoFrame;

public class VideoReaderEncoded implements VideoReader {

	// number of bytes read to find a frame header line
	private static final int FRAME_DELIMETER_LENGTH = 21;
	private static final String Y4M_FRAME_DELIMETER = "FRAME";

	private final RandomAccessFile mediaFile;
	private final FileChannel mediaFileChannel;
	private final long videoStart;
	private final int frameWidth;
	private final int frameHeight;
	private final int frameRate;
	private final int frameType;
	private long mediaSourceNumber;
	private EncodedCameraController encodedCameraController;
	private long keyFrameSize = 0;
	private short lastSeiByte = 0;
	/**
	 * Starts at 0, goes into each frame's info before being incremented, and is reset to 0 when
	 * playback loops.
	 */
	int frameIndex = 0;

	/**
	 * Opens an encoded (H264/H265) video file. The first line is a header of
	 * space separated tokens: E(type), W(width), H(height), F(fps).
	 */
	public VideoReaderEncoded(final String filename, EncodedCameraController encodedCameraController) throws IOException {
		mediaFile = new RandomAccessFile(filename, "r");
		mediaFileChannel = mediaFile.getChannel();
		try {

		StringBuilder headerBuilder = new StringBuilder();

		// Bytes read through the RandomAccessFile move the position it shares with
		// mediaFileChannel, so afterwards the channel sits just past the header newline.
		while (true) {
			int c = mediaFile.read();
			if (c == -1) {
				// end of file reached
				throw new RuntimeException("Found end of file before end of header for file: " + filename);
			}
			if (c == '\n') {
				// end of header
				break;
			}

			headerBuilder.append((char) c);
		}

		videoStart = mediaFileChannel.position();

		String[] headerTokens = headerBuilder.toString().split("[ ]");
		int w = 0;
		int h = 0;
		int fr = 0;
		int et = 0;


		for (String tok : headerTokens) {
			// Tags are told apart by first letter; the leading words "Encoded" and "File" are
			// skipped because they share the E and F letters, other tokens are ignored, and a
			// missing tag leaves its value 0.
			char tag = tok.charAt(0);
			switch (tag) {
			case 'E':
				if(tok.equals("Encoded")) continue; // first token
				et = Integer.parseInt(tok.substring(1));
				break;
			case 'W':
				w = Integer.parseInt(tok.substring(1));
				break;
			case 'H':
				h = Integer.parseInt(tok.substring(1));
				break;
			case 'F':
				if(tok.equals("File")) continue; // first token
				fr = Integer.parseInt(tok.substring(1));
				break;
			}
		}
		MzLogger.dSDK("Encoded type: "+et);
		// Thrown inside the try, so the catch below closes the file before rethrowing.
		if(264 != et && 265 != et) throw new IllegalArgumentException("Does not support any other encoder type than H264 or H265" );
		frameWidth = w;
		frameHeight = h;
		frameRate = fr;
		frameType = et;
		this.encodedCameraController = encodedCameraController;
		// Sized as one 4:2:0 YUV frame: 640x480 gives 640*480*3/2 = 460800 bytes.
		byteBufferEx = new byte[frameWidth*frameHeight*3/2];
		MzLogger.dSDK("frame dim: (" + frameWidth + ", " + frameHeight + ")  fps:"  + frameRate + "  type:" + frameType);
		} catch (IOException | RuntimeException e) {
			mediaFile.close();
			throw e;
		}
	}
	byte[] byteBufferEx;
	@Override
	public VideoFrame getNextFrame() {
		final long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
		final int rotation = 0;

		
		CameraBufferImpl buffer = new CameraBufferImpl(frameWidth, frameHeight, frameType == 264 ? CameraBuffer.Type.H264 : CameraBuffer.Type.H265, null, encodedCameraController,encodedCameraController );


		long frameStart = videoStart;
		try {
			frameStart = mediaFileChannel.position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared for every frame so non-key frames report 0.
		keyFrameSize = 0;
		try {
			ByteBuffer headerBuffer = ByteBuffer.allocate(FRAME_DELIMETER_LENGTH);
			int read = mediaFileChannel.read(headerBuffer);
			// Fewer than 21 bytes left means the file is exhausted, so any trailing bytes are
			// dropped and reading restarts at the first frame after the header.
			if (read < FRAME_DELIMETER_LENGTH) {
				// end of file: loop back to the first frame
				mediaFileChannel.position(videoStart);
				headerBuffer.clear();
				read = mediaFileChannel.read(headerBuffer);
				if (read < FRAME_DELIMETER_LENGTH) {
					throw new RuntimeException("Error looping video");
				}
				frameStart = videoStart;
				frameIndex = 0;
			}
			String headerString = getFrameDelimStr(headerBuffer);
			int frameSize = getSize(headerString);
			// The 21-byte read can run past the newline, so the channel moves back to just after
			// it: for "FRAME S1000 \n" (13 bytes) data starts at frameStart + 13 and the 8 extra
			// bytes are read again as data.
			long dataStart = frameStart + headerString.length();
			mediaFileChannel.position(dataStart);
			encodeFrameInfo(frameSize, getEncodeFrame(frameSize));

			frameIndex ++;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		VideoFrame videoFrame = new VideoFrame(buffer, rotation, captureTimeNs);
		videoFrame.setMediaSourceNumber(mediaSourceNumber);
		return videoFrame;
	}

	private String getFrameDelimStr(ByteBuffer headerBuffer) {
		String sizeStr = new String(headerBuffer.array(), Charset.forName("US-ASCII"));
		if(!sizeStr.contains("\n")) throw new RuntimeException("Frames should be delimited by FRAME plus newline, found delimter was: '" + sizeStr + "'");
		return sizeStr.substring(0, sizeStr.indexOf('\n') + 1);
	}

	/**
	 * The last token starting with S gives the size; parseInt rejects a trailing newline, so that
	 * token must be followed by a space rather than end the line.
	 */
	private int getSize(String sizeStr) {
		int frameSize = 0;
		String[] headerTokens = sizeStr.split("[ ]");
		for (String tok : headerTokens) {
			char tag = tok.charAt(0);
			switch (tag) {
			case 'S':
				frameSize = Integer.parseInt(tok.substring(1));
				break;

			}
		}
		if(frameSize <= 0) throw new RuntimeException("Frames should be delimited by FRAME plus newline, size not found, found delimter was: '" + sizeStr + "'");
		return frameSize;
	}

	private ByteBuffer getEncodeFrame(int frameSize) throws IOException {
		ByteBuffer dataBuffer = ByteBuffer.allocate(frameSize);
		// A single read has to fill the buffer; fewer bytes throw instead of reading again.
		int read = mediaFileChannel.read(dataBuffer);
		if(read < frameSize) throw new RuntimeException("Read data "+ frameSize +"  Failed");
		dataBuffer.rewind();
		return dataBuffer;
	}


	private void encodeFrameInfo(int frameSize, ByteBuffer dataBuffer) {
		// This is the buffer's backing array, so the SEI edit below changes the bytes the
		// controller receives.
		byte[] frameData = dataBuffer.array();
		boolean frameKey = frameType == 264 ? H264Data.CheckIsH264KeyFrame(frameData, frameSize) : EncodedData.CheckIsH265KeyFrame(frameData, frameSize);
		if(frameKey && frameType == 264) {
			// The SEI byte read back is the base for the next key frame. It is also what
			// keyFrameSize() returns until the next call. H265 keeps its NAL type where H264
			// has these bits, so its frames are left as read and report 0.
			H264Data.IncreaseSeiTypeByte(frameData, frameSize, lastSeiByte);
			keyFrameSize = lastSeiByte = H264Data.GetSeiTypeByte(frameData, frameSize);
		}
		dataBuffer.rewind();
		EncodedFrameInfoEntity info = EncodedCameraFrame.createEncodedCameraFrameInfo(dataBuffer, frameSize, 0, frameWidth, frameHeight, frameIndex , frameKey);

		encodedCameraController.add(info);
	

	}


	@Override
	public void close() {
		// Closing the file also closes its channel; a failure is logged, not thrown.
		try {
			mediaFile.close();
		} catch (IOException e) {
			MzLogger.eSDK("Problem closing file",e);
		}
	}

	@Override
	public void setMediaSourceNumber(long mediaSourceNumber) {
		this.mediaSourceNumber = mediaSourceNumber;
	}

	@Override
	public int getFrameRate() {
		return frameRate;
	}

	@Override
	public long keyFrameSize() {
		return keyFrameSize;
	}
}
