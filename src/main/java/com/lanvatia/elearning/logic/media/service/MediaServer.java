package com.lanvatia.elearning.logic.media.service;
// SKELETON: to be written
public class MediaServer {
    public static int port;
}
