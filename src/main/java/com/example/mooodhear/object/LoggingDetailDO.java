package com.example.mooodhear.object;

/**
 * The server's reply to the logging detail request, read with Gson. No field of it is used.
 */
public class LoggingDetailDO {
}
