package com.example.stagebox.light;

public enum StageLightType {
    LASER,
    DISCO_BALL
}
