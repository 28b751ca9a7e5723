/*
 * Empty serializable response type that declares no fields, so its instances carry no data.
 */
package com.qualarex.brucezh.infosystem.network.response;

import java.io.Serializable;

public class IdentifyRes implements Serializable {
}
