/*
 * Bundles the header strings nazNadOrgJed, nazOrgJed, datumOd and datumDo, kept in inherited
 * fields, with a list of RealiziranaNastavaRadniSati entries. The result is one top-level bean of
 * the kind Reporter turns into a report record, read through getters.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaRadniSatiDataSource extends RealiziranaNastavaDataSource {

    List<RealiziranaNastavaRadniSati> realiziranaNastavaRadniSati;

    /**
     * Sets the inherited header fields directly, with no checks, so null or empty strings pass
     * through unchanged.
     */
    public RealiziranaNastavaRadniSatiDataSource(String nazNadOrgJed, String nazOrgJed, String datumOd, String datumDo, List<RealiziranaNastavaRadniSati> realiziranaNastavaRadniSati) {
        this.nazNadOrgJed = nazNadOrgJed;
        this.nazOrgJed = nazOrgJed;
        this.datumOd = datumOd;
        this.datumDo = datumDo;
        // The list is stored by reference, so later changes by the caller show in this object.
        this.realiziranaNastavaRadniSati = realiziranaNastavaRadniSati;
    }


    public List<RealiziranaNastavaRadniSati> getRealiziranaNastavaRadniSati() {
        return realiziranaNastavaRadniSati;
    }

    public void setRealiziranaNastavaRadniSati(List<RealiziranaNastavaRadniSati> realiziranaNastavaRadniSati) {
        this.realiziranaNastavaRadniSati = realiziranaNastavaRadniSati;
    }
}
