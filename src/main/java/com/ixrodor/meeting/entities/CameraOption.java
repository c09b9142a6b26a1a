/*
 * Immutable camera settings made with a builder: the device platform, the largest supported
 * resolution and a manually chosen resolution. Builder starts from Android, 1920x1080 and 640x480,
 * and the size setters ignore any size with a width or height of zero or less, keeping the earlier
 * value. build copies the builder's current fields into a new CameraOption, so one builder can
 * produce several options.
 */
package com.ixrodor.meeting.entities;

import android.util.Size;

import com.drabefen.nativeapi.adaptor.Platform;

/**
 * 摄像机配置选项
 */
public final class CameraOption {

    /**
     * 设备系统
     */
    private Platform platform;

    /**
     * 支持的最大分辨率
     */
    private Size maxSupportSize;

    /**
     * 手动配置分辨率
     */
    private Size manualSize;

    public Platform getPlatform() {
        return platform;
    }

    public Size getMaxSupportSize() {
        return maxSupportSize;
    }

    public Size getManualSize() {
        return manualSize;
    }

    private CameraOption(Builder builder) {
        // 设备系统
        platform = builder.platform;
        maxSupportSize = builder.maxSupportSize;
        manualSize = builder.manualSize;
    }

    /**
     * 创建配置
     *
     * @return 返回配置
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 生成配置类
     */
    public static class Builder {
        private Platform platform;
        private Size maxSupportSize;
        private Size manualSize;

        private Builder() {
            // 设备系统
            platform = Platform.ANDROID;
            // 最大分辨率
            maxSupportSize = new Size(1920, 1080);
            // 手动配置宽高
            manualSize = new Size(640, 480);
        }

        /**
         * Null is accepted here and is passed on to the built option as is.
         */
        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder maxSupportSize(Size maxSupportSize) {
            // A rejected size leaves the earlier value in place without any error. For example,
            // 0x720 keeps 1920x1080.
            if (maxSupportSize.getWidth() <= 0 || maxSupportSize.getHeight() <= 0) {
                return this;
            }

            this.maxSupportSize = maxSupportSize;
            return this;
        }

        public Builder manualSize(Size manualSize) {
            if (manualSize.getWidth() <= 0 || manualSize.getHeight() <= 0) {
                return this;
            }

            this.manualSize = manualSize;
            return this;
        }

        /**
         * 生成配置
         *
         * @return 配置结果
         */
        public CameraOption build() {
            return new CameraOption(this);
        }
    }
}
