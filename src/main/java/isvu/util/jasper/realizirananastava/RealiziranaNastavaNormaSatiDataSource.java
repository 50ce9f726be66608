/*
 * Bundles the header strings nazNadOrgJed, nazOrgJed, datumOd and datumDo, kept in inherited
 * fields, with a list of RealiziranaNastavaNormaSati entries. The result is one top-level bean of
 * the kind Reporter turns into a report record, read through getters.
 */
package isvu.util.jasper.realizirananastava;

import java.util.List;

public class RealiziranaNastavaNormaSatiDataSource extends RealiziranaNastavaDataSource {

    List<RealiziranaNastavaNormaSati> realiziranaNastavaNormaSati;

    /**
     * Sets the inherited header fields directly, with no checks, so null or empty strings pass
     * through unchanged.
     */
    public RealiziranaNastavaNormaSatiDataSource(String nazNadOrgJed, String nazOrgJed, String datumOd, String datumDo, List<RealiziranaNastavaNormaSati> realiziranaNastavaNormaSati) {
        this.nazNadOrgJed = nazNadOrgJed;
        this.nazOrgJed = nazOrgJed;
        this.datumOd = datumOd;
        this.datumDo = datumDo;
        // The list is stored by reference, so later changes by the caller show in this object.
        this.realiziranaNastavaNormaSati = realiziranaNastavaNormaSati;
    }


    public List<RealiziranaNastavaNormaSati> getRealiziranaNastavaNormaSati() {
        return realiziranaNastavaNormaSati;
    }

    public void setRealiziranaNastavaNormaSati(List<RealiziranaNastavaNormaSati> realiziranaNastavaNormaSati) {
        this.realiziranaNastavaNormaSati = realiziranaNastavaNormaSati;
    }
}
