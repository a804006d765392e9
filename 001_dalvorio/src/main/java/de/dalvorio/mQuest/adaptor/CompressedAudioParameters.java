package de.dalvorio.mQuest.adaptor;

/**
 * The settings of the audio recorder: whether the compressing (Resco) recorder is used, and if so
 * its codec, quality, bit rate and sample rate. The no-argument form records uncompressed.
 */
public class CompressedAudioParameters {

	private boolean useResco;
	private String codec;
	private int quality;
	private int bitrate;
	private int samplerate;

	public CompressedAudioParameters() {
		this(false, null, 0, 0, 0);
	}

	public CompressedAudioParameters(boolean useResco, String codec, int quality, int bitrate, int samplerate) {
		this.useResco = useResco;
		this.codec = codec;
		this.quality = quality;
		this.bitrate = bitrate;
		this.samplerate = samplerate;
	}

	public boolean isUseResco() {
		return useResco;
	}

	public String getCodec() {
		return codec;
	}

	public int getQuality() {
		return quality;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getSamplerate() {
		return samplerate;
	}
}
