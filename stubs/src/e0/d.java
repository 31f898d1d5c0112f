// Stand-in for the consent SDK (named by obfuscated names e0.*) request parameters, built by d.a_2:
// b(boolean) sets whether the user is tagged as under the age of consent, a() builds.
package e0;

public class d {
    final boolean underAgeOfConsent;

    private d(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class a_2 {
        private boolean underAgeOfConsent;

        public a_2 b(boolean value) {
            underAgeOfConsent = value;
            return this;
        }

        public d a() {
            return new d(underAgeOfConsent);
        }
    }
}
