/*
 * Abstract base holding report header text: two unit names, a date range kept as strings, and a
 * note. getNapomena rebuilds its sentence from datumOd and datumDo on each call.
 */
package isvu.util.jasper.realizirananastava;

public abstract class RealiziranaNastavaDataSource {
    String nazNadOrgJed;
    String nazOrgJed;
    String datumOd;
    String datumDo;
    String napomena;

    public String getNazNadOrgJed() {
        return nazNadOrgJed;
    }

    public void setNazNadOrgJed(String nazNadOrgJed) {
        this.nazNadOrgJed = nazNadOrgJed;
    }

    public String getNazOrgJed() {
        return nazOrgJed;
    }

    public void setNazOrgJed(String nazOrgJed) {
        this.nazOrgJed = nazOrgJed;
    }

    public String getDatumOd() {
        return datumOd;
    }

    public void setDatumOd(String datumOd) {
        this.datumOd = datumOd;
    }

    public String getDatumDo() {
        return datumDo;
    }

    public void setDatumDo(String datumDo) {
        this.datumDo = datumDo;
    }

    public String getNapomena() {
        String labelaTekst = "Izvje\u0161taj obuhva\u0107a nastavu odr\u017eanu";
        // Both dates must be non-null, since trim is called on them, and whitespace-only strings
        // count as empty. With only datumOd set to X the text ends "od X."; with both set it ends
        // "od X. do Y."; with neither set, the whole-year phrase is used.
        if(datumOd.trim().length() == 0 && datumDo.trim().length() == 0) {
            labelaTekst +=  " tijekom cijele akademske godine.";
        } else {

            if (datumOd.trim().length() > 0)
                labelaTekst +=  " od " + datumOd + ".";

            if (datumDo.trim().length() > 0)
                labelaTekst += " do " + datumDo + ".";

        }
        return labelaTekst;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }
}
