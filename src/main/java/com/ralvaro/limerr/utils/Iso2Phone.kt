/*
 * Looks up a country's dialling digits by two-letter code. The packed TABLE string is split into a
 * map by a regex once, when the object is first used. getPhone is then a plain map lookup, so it
 * is case-sensitive and does no trimming.
 */
package com.ralvaro.limerr.utils

object Iso2Phone {

    // Lower-case ISO 3166 country code followed by its dialling code
    private const val TABLE = "ad376ae971af93ag1268ai1264al355am374ao244aq672ar54as1684at43au61aw297ax358az994" +
            "ba387bb1246bd880be32bf226bg359bh973bi257bj229bl590bm1441bn673bo591bq599br55bs1242bt975bw267by375bz501" +
            "ca1cc61cd243cf236cg242ch41ci225ck682cl56cm237cn86co57cr506cu53cv238cw599cx61cy357cz420" +
            "de49dj253dk45dm1767do1809dz213ec593ee372eg20eh212er291es34et251fi358fj679fk500fm691fo298fr33" +
            "ga241gb44gd1473ge995gf594gg44gh233gi350gl299gm220gn224gp590gq240gr30gs500gt502gu1671gw245gy592" +
            "hk852hn504hr385ht509hu36id62ie353il972im44in91io246iq964ir98is354it39je44jm1876jo962jp81" +
            "ke254kg996kh855ki686km269kn1869kp850kr82kw965ky1345kz7la856lb961lc1758li423lk94lr231ls266lt370" +
            "lu352lv371ly218ma212mc377md373me382mf590mg261mh692mk389ml223mm95mn976mo853mp1670mq596mr222ms1664" +
            "mt356mu230mv960mw265mx52my60mz258na264nc687ne227nf672ng234ni505nl31no47np977nr674nu683nz64om968" +
            "pa507pe51pf689pg675ph63pk92pl48pm508pn64pr1787ps970pt351pw680py595qa974re262ro40rs381ru7rw250" +
            "sa966sb677sc248sd249se46sg65sh290si386sj47sk421sl232sm378sn221so252sr597ss211st239sv503sx1721sy963" +
            "sz268tc1649td235tf262tg228th66tj992tk690tl670tm993tn216to676tr90tt1868tv688tw886tz255" +
            "ua380ug256um1us1uy598uz998va379vc1784ve58vg1284vi1340vn84vu678wf681ws685xk383ye967yt262za27zm260zw263"

    /**
     * Each match is two lower-case letters followed by a greedy run of digits, which ends at the
     * next letter; for example, "ab12cd3" would give ab to 12 and cd to 3. If a code appeared
     * twice, associate would keep the later entry.
     */
    private val codes = Regex("([a-z]{2})(\\d+)").findAll(TABLE).associate { it.groupValues[1] to it.groupValues[2] }

    // Dialling code digits for a lower-case ISO country code, "" when unknown
    fun getPhone(code: String): String = codes[code] ?: ""
}
