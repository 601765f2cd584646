// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.Serializable;

/** The base of the data objects exchanged with the server. */
public class NaMaDTO implements Serializable {
}
