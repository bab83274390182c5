package com.example.stagebox.device;

import net.minecraft.core.BlockPos;

public record StageBoxDeviceId(Kind kind, BlockPos pos) {
    public enum Kind {
        STAGE_LIGHT("Stage Light"),
        PIXEL_LIGHT("Pixel Light"),
        SMOKE_MACHINE("Smoke Machine"),
        SPARK_FOUNTAIN("Spark Fountain"),
        TRACKING_SPOTLIGHT("Tracking Spotlight"),
        FLOODLIGHT("Floodlight");

        private final String label;

        Kind(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }
}
