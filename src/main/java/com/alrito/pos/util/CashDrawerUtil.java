/*
 * Sends a configured byte sequence to a printer through the Java Print Service, using the main
 * register's printer name and open-drawer command, each with a fixed fallback when empty.
 * openDrawer parses the comma-separated command into bytes, resolves a print service once, caches
 * it in the static pservice field and submits the bytes as an autosensed document. Later calls
 * reuse the cached service, so a changed printer name has no effect until the class is reloaded.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSRegistery;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;

public class CashDrawerUtil {

    private static PrintService pservice = null;
    
    public static void openDrawer() {
        POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
        String printerName = posRegistery.getPrinterName();
        String openCodeCSV = posRegistery.getOpenDrawerCmd();
        if(ObjectChecker.isEmptyOrNull(printerName)) printerName = "Epson";
        if(ObjectChecker.isEmptyOrNull(openCodeCSV)) openCodeCSV = "27,112,48,55,221";
        // Each part must be a plain decimal integer: a part with spaces such as " 112" makes
        // Integer.valueOf throw NumberFormatException, which propagates out of openDrawer.
        String[] parts = openCodeCSV.split(",");
        byte[] openCode = new byte[parts.length];
        
        for (int i = 0; i < parts.length; i++)
        {
            int intValue = Integer.valueOf(parts[i]);
            // The cast keeps the low 8 bits, so values above 127 wrap negative, e.g. 221 becomes
            // -35.
            openCode[i] = (byte)intValue;
            System.out.println(openCode[i]);

        }
        

        if (pservice == null) {
            pservice = findPrinter(printerName);
        }
        // Reached only when both the named lookup and the default lookup return nothing, in which
        // case the call silently does nothing.
        if (pservice == null) {
            return;
        }
        
        DocPrintJob job = pservice.createPrintJob();
        DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        Doc doc = new SimpleDoc(openCode, flavor, null);
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        try {
            job.print(doc, aset);
        } catch (PrintException ex) {
            // A print failure is only written to standard output and is not rethrown to the
            // caller.
            System.out.print(ex);
        }
    }
    
    /**
     * openDrawer always passes a non-null name because of its fallback, so the default-service
     * branch is not reached from there; this method also assigns the static cache itself.
     */
    private static PrintService findPrinter(String printer){
        if(printer!=null){
            pservice = findPrinterByName(printer);
        }else{
            pservice = PrintServiceLookup.lookupDefaultPrintService();
        }
        return pservice;
    }

    /**
     * Matches on an exact PrinterName attribute and takes the first hit; with no match it returns
     * the system default service, which is null when none is configured.
     */
    private static PrintService findPrinterByName(String printer) {
        
        PrintServiceAttributeSet printserviceattributeset = new HashPrintServiceAttributeSet();
        printserviceattributeset.add(new PrinterName(printer, null));
        PrintService[] printservice=PrintServiceLookup.lookupPrintServices(null, printserviceattributeset);
        PrintService pservice;
        
        if (printservice.length > 0) {
           pservice=printservice[0];
        } else {
            pservice = PrintServiceLookup.lookupDefaultPrintService();
        }
           return pservice;
        
    }
    
}
