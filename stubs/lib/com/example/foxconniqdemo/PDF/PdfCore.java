/*
 * Stand-in for the PDF core the courseware reader (Second_class/PDF_read) opens its file with: the
 * same MuPDF core under the name that screen uses, so its pages go to MuPDFPageAdapter like
 * every other core's.
 */
package com.example.foxconniqdemo.PDF;

public class PdfCore extends MuPDFCore {

    public PdfCore(String path) throws Exception {
        super(path);
    }
}
