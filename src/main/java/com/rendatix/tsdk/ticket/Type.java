/*
 * Ticket categories; each constant's name is sent as the ticket's type.
 */
package com.rendatix.tsdk.ticket;

public enum Type {
    BUG
}
