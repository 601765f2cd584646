// Stand-in for the fingerprint reader SDK (One Touch) for this build: only the members this program calls.
package com.digitalpersona.onetouch.readers;

import java.util.ArrayList;

public class DPFPReadersCollection extends ArrayList<DPFPReaderDescription> {
}
