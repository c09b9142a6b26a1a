/*
 * Holds an audio wave format: the format tag, channel count, sample rate, average bytes per
 * second, block alignment, bits per sample and extra format size. All fields are private and have
 * getters but no setters, so the Java code shown never writes to them. The native
 * AudioDevice.getRawCapDataFormat receives an instance of this class.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 创建回调音频数据的对象
 */
public class WaveFormatParam {
	/**
	 * 音频格式
	 */
	private int formatTag;
	/**
	 * 音频数据channel数
	 */
	private int channels;
	/**
	 * 音频数据采样率
	 */
	private int samplePerSec;
	/**
	 * 此参数与nBlockAlign相乘即为播放时设备每秒的数据处理量，关系到音频数据的preload量，可根据此参数实现播放器的初始缓冲
	 */
	private int avgBytesPerSec;
	/**
	 * 每次读取音频数据字节是多少，读数据需要根据此字节对齐读取。 此外此参数有最小声音分辨率，即声音的精度为其所代表的时间（单位：毫秒）
	 * 其意义为SPA（Sound Pressure Average，声压强度）每次测量的时间间隔。
	 */
	private int blockAlign;
	/**
	 * 声音分辨率(如8位、16位)
	 */
	private int bitsPerSample;
	/**
	 * 额外格式大小
	 */
	private int cbSize;

	@Override
	public String toString() {
		return "WaveFormatParam{" + "formatTag=" + formatTag + ", channels=" + channels + ", samplePerSec="
				+ samplePerSec + ", avgBytesPerSec=" + avgBytesPerSec + ", blockAlign=" + blockAlign
				+ ", bitsPerSample=" + bitsPerSample + ", cbSize=" + cbSize + '}';
	}

	public int getFormatTag() {
		return formatTag;
	}

	public int getChannels() {
		return channels;
	}

	public int getSamplePerSec() {
		return samplePerSec;
	}

	/**
	 * For PCM, which these WAVEFORMATEX-style fields describe, blockAlign is channels ×
	 * bitsPerSample / 8 and avgBytesPerSec is samplePerSec × blockAlign. For example, 2 channels
	 * at 16 bits and 48000 Hz give 4 and 192000.
	 */
	public int getAvgBytesPerSec() {
		return avgBytesPerSec;
	}

	public int getBlockAlign() {
		return blockAlign;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public int getCbSize() {
		return cbSize;
	}
}
