package com.alvaza.JurassicDinoDefense;

public final class Manifest {
    public final static class permission {
        public final static java.lang.String INBILLING = "com.fenlera.vending.INBILLING";
    } /* end: permission */
} /* end: Manifest */
