/*
 * Serializable class with no fields, so Gson fills nothing from any JSON object.
 */
package com.belbera.sim.game.cash.api.model;

import java.io.Serializable;

public class EmptyResponse implements Serializable {
}
