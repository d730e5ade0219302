/*
 * A fieldless status request: its inherited toBytes writes only ID 0x00.
 */
package me.cynevex.protocol.status.c2s;

public record StatusRequestC2SPacket() implements StatusC2SPacket {}
