/*
 * Builds the scoring text for a winning mahjong hand. getFanZhong takes a MaFanZhong whose
 * analysis fields (triplets, sequences, pair, meld arrays, winning tile and win-situation flags)
 * are already filled. It runs pattern checks roughly from the 88-fan ones down to the 1-fan ones
 * and joins each matched name and fan value with '#'. Many checks are skipped when a larger
 * pattern already matched, so the local flags form a chain of exclusions that depends on the order
 * of the checks. main shows the calls a caller needs (convert the tiles, set hupai, gather kongs,
 * run checkhu, then score) and sums the fan figures from the returned string.
 */
package com.lemon.publish;

import androidx.annotation.NonNull;

import com.lemon.play.majiang.MainUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 麻将算法视图逻辑处理
 */
public class MaJudge {
    /**
     * Runs a sample hand through the calling sequence and prints the summed fan value and the
     * pattern names.
     */
    public static void main(String args[]){
        MaJudge judge=new MaJudge();
        // Fourteen tile values with no melds; the same array later goes to getFanZhong as the
        // concealed tiles.
        int arr[]={1,1,1,
                3,3,3,
                9,9,
                10,10,10,
                14,14,14};
        int count=0;
        // Each pass tests arr[0], so count ends at 14 or 0; getFanZhong runs only when it is above
        // 0.
        for(int i=0;i<14;i++){
            if(arr[0]!=0){
                count++;
            }
        }

        MaFanZhong fanZhong=new MaFanZhong();
        // pailist must be set before scoring, because getFanZhong passes it to many of its pattern
        // checks.
        fanZhong.pailist=fanZhong.convertlist(arr);
        System.out.println("======"+fanZhong.pailist.toString());
        int[] hutemp = fanZhong.convertHuInt(fanZhong.pailist);//将14张牌的整型数组转换成规定格式的数组
        // getFanZhong removes the winning tile from the concealed triplets and passes it to the
        // 边张, 坎张 and 和绝张 checks.
        fanZhong.hupai=3;//赋值胡牌对象

        //将碰杠放入到杠集合中
        for(int i=0;i<fanZhong.minggang.length;i++){
            if(fanZhong.minggang[i]!=0)
            {
                fanZhong.gang.add(fanZhong.minggang[i]);
            }
        }

        for(int i=0;i<fanZhong.angang.length;i++){
            if(fanZhong.angang[i]!=0)
            {
                fanZhong.gang.add(fanZhong.angang[i]);
            }
        }

        //胡牌验证
        fanZhong.checkhu(hutemp);
        String rs = "";
        try {
            if (count > 0) {
                rs = judge.getFanZhong(fanZhong, arr);
            }
            // An empty result, from a short hand or when no pattern matched, is replaced by the
            // fallback 无番和 at 8 fan.
            if (rs == "" || "".equals(rs)) {
                rs = "无番和 8番";
            }
            // Pieces are split on '#', every non-digit is stripped and the remaining digits are
            // added. For example, '#清一色 24番#七对 24番' gives the pieces '', '清一色 24番' and '七对 24番'
            // and a total of 48. An empty piece adds nothing.
            String[] array = rs.split("#");
            StringBuilder fanZhongbuilder=new StringBuilder();
            int fanzhongtemp = 0;//番种的临时变量
            Pattern p = Pattern.compile("[^0-9]");//正则表达值对象，用于过滤非数字
            for (int i = 0; i < array.length; i++) {//干掉番种的非数字
                // Pieces 0, 4, 8 and so on start a new output line; the others follow after a
                // space.
                if (i % 4 == 0) {
                    fanZhongbuilder.append("\n"+array[i]);
                    Matcher m = p.matcher(array[i]);
                    String strnnn = m.replaceAll("").trim();
                    if (!"".equals(strnnn)) {
                        fanzhongtemp += Integer.parseInt(strnnn);
                    }

                }else {
                    Matcher m = p.matcher(array[i]);
                    String strnnn = m.replaceAll("").trim();
                    if (!"".equals(strnnn)) {
                        fanzhongtemp += Integer.parseInt(strnnn);
                    }

                    fanZhongbuilder.append(" "+array[i]);
                }

            }
            System.out.println("番种="+fanzhongtemp);
            System.out.println("番种="+fanZhongbuilder.toString().trim());
        } catch (Exception e) {//异常信息抛出
            System.out.println("番种判断出错");
            e.printStackTrace();
        }

    }

    /**
     * 获取麻将的算法逻辑
     *
     * @param maFanZhong 番种判断对象
     * @param shoudmj    没有吃碰杠的14个牌
     * @return 以#分隔的番种字符串
     */
    public String getFanZhong(MaFanZhong maFanZhong, @NonNull int[] shoudmj) {
        // Fewer than 14 tiles returns an empty string, which main turns into the 无番和 fallback;
        // from a longer array only the first 14 entries are copied into mjnum.
        if (shoudmj.length < 14) {
            return "";
        }
        // Non-zero pong values; below they are removed from the triplet list so that claimed pongs
        // do not count as concealed triplets.
        List<Integer> pengint3 = new ArrayList<>();
        for (int i = 0; i < maFanZhong.peng.length; i++) {
            if (maFanZhong.peng[i] != 0) {
                pengint3.add(maFanZhong.peng[i]);
            }
        }

        int[] mjnum = new int[14];//md的牌数组
        for (int i = 0; i < 14; i++) {
            mjnum[i] = shoudmj[i];
        }
        List<Integer> kezi = new ArrayList<>();//存储转换的刻子
        for (int i = 0; i < maFanZhong.kezi.size(); i++) {
            int kuaizituo = maFanZhong.kezi.get(i);//获取刻子的值,刻子是3个相同的牌

            // Renumbers triplet codes before they are compared with peng and hupai: 1–9 stay,
            // 11–19 drop by 1, 21–29 by 2 and 31–37 by 3. For example, 15 becomes 14, 23 becomes
            // 21 and 33 becomes 30, giving a gap-free range 1–34.
            if (kuaizituo >= 11 && kuaizituo <= 19) {
                kuaizituo--;
            }
            if (kuaizituo >= 21 && kuaizituo <= 29) {
                kuaizituo -= 2;
            }
            if (kuaizituo >= 31 && kuaizituo <= 37) {
                kuaizituo -= 3;
            }

            kezi.add(kuaizituo);//存刻子池

        }

        // removeAll drops every triplet equal to any pong value, including duplicates.
        kezi.removeAll(pengint3);
        // A triplet equal to the winning tile is also removed; remove(Object) takes out the first
        // equal entry, not the one at index i.
        for (int i = 0; i < kezi.size(); i++) {
            if (kezi.get(i) == maFanZhong.hupai) {
                kezi.remove((Integer) maFanZhong.hupai);
            }

        }
        // Remaining triplets are written into anke starting at index 0.
        for (int i = 0; i < kezi.size(); i++) {
            maFanZhong.anke[i] = kezi.get(i);
        }

        // A set, so a triplet value counts once however often it appears; zero slots are skipped.
        Set<Integer> ankeint = new HashSet<>();//临时存储的暗刻
        for (int i = 0; i < maFanZhong.anke.length; i++) {
            if (maFanZhong.anke[i] != 0) {
                ankeint.add(maFanZhong.anke[i]);
            }

        }
        // Removing the exposed-kong values leaves the concealed-triplet count used by 四暗刻, 三暗刻 and
        // 双暗刻.
        for (int i = 0; i < maFanZhong.minggang.length; i++) {
            if(maFanZhong.minggang[i] != -1){
                ankeint.remove(maFanZhong.minggang[i]);//将明杠的除去后就剩下暗刻了
            }
        }
        // Total kongs for 四杠子 and 三杠; e.g. 2 exposed plus 1 concealed gives 3.
        int copnangnum = maFanZhong.SumMinggang(maFanZhong.minggang) + maFanZhong.SumAnggang(maFanZhong.angang);//明杠数量+暗杠数量
        int ankenum = ankeint.size();//得到暗刻的数量
        boolean d4x = false;//默认大四喜状态
        boolean d3y = false;//默认大三元的状态
        boolean xsx = false;//默认的状态是小四喜
        boolean xsy = false;//小三元的状态
        boolean lys = false;//绿一色的状态
        boolean zys = false;//字一色的状态
        boolean sak = false;//四暗刻的状态
        boolean s1s4tong = false;//一色四同顺的状态
        boolean s1s4jg = false;//一色四节高的状态
        boolean s1sbg = false;//一色四步高的状态
        boolean qy9 = false;//清幺九的状态
        boolean hy9 = false;//混幺九的状态
        boolean l7d = false;//默认连七对的状态
        boolean one9k = false;//九宝莲灯的状态
        boolean shi3y = false;//十三幺的状态
        boolean qsk = false;//默认全双刻的状态
        boolean qys = false;//默认清一色的状态
        boolean ysslh = false;//默认一色双龙会的状态
        boolean s3s3ts = false;//默认三色三同顺的状态
        boolean four3g = false;//四杠子的状态
        boolean  qd=false;//七对的状态
        boolean quanda = false;//全大的状态
        boolean qbd = false;
        boolean qzhuang = false;
        boolean  qxiao=false;
        boolean ql = false;
        boolean  ssslh=false;
        boolean ssbg=false;
        boolean qd5 = false;
        boolean zhl = false;//组合龙
        boolean dyw = false;//大于五
        boolean xy5 = false;//小于五
        boolean tbd = false;//推不倒
        boolean bbh = false;
        boolean qxb = false;
        boolean s3s3jg = false;//三色三节高
        boolean s3s3bg = false;//三色三步高
        boolean hl=false;
        boolean ssbk = false;
        boolean qgh = false;
        boolean gsh=false;
        boolean bqr = false;
        boolean wzi = false;
        boolean  bianz =false;
        boolean  kanzhang=false;
        boolean  pinghu=false;
        boolean hys=false;
        boolean l6=false;
        boolean xxf = false;
        boolean hdly = false;
        boolean ddj = false;
        boolean sm=false;
        boolean quemen = false;

        // Result accumulator. Only 大四喜 is appended without a leading '#', so in every other case
        // the string starts with '#' and main's split yields an empty first piece.
        String fanxing = "";//默认番型信息
        //大四喜-----1
        d4x = maFanZhong.CheckD4X(shoudmj);
        if (d4x) {
            fanxing += "大四喜 88番";
        }
        //大三元-----2
        d3y = maFanZhong.CheckD3Y(shoudmj);
        if (d3y) {
            fanxing += "#大三元 88番";
        }
        //绿一色-----3
        lys = maFanZhong.CheckLYS(shoudmj);
        if (lys) {
            fanxing += "#绿一色 88番";
        }

        //九宝莲灯-----9
        one9k = maFanZhong.check9baold(shoudmj);
        if (one9k) {
            fanxing += "#九宝莲灯 88番";
        }
        //四杠子-----5
        four3g = maFanZhong.check4gang(copnangnum);
        if (four3g) {
            fanxing += "#四杠子 88番";
        }
        //连七对-----6
        l7d = maFanZhong.CheckL7D(shoudmj);
        if (l7d) {
            fanxing += "#连七对 88番";
        }
        //十三么------8
        shi3y = maFanZhong.checkShi3y(maFanZhong.pailist);
        if (shi3y) {
            fanxing += "#十三幺 88番";
        }
        //清幺九-----7
        qy9 = maFanZhong.CheckQY9(shoudmj);
        if (qy9) {
            fanxing += "#清幺九 64番";
        }
        //小四喜---
        xsx = maFanZhong.CheckXSX(maFanZhong.kezi, maFanZhong.jiang);
        if (xsx) {
            fanxing += "#小四喜 64番";
        }
        //小三元----
        xsy = maFanZhong.CheckXSY(maFanZhong.kezi, maFanZhong.jiang);
        if (xsy) {
            fanxing += "#小三元 64番";
        }
        //字一色----4
        zys = maFanZhong.CheckZYS(shoudmj);
        if (zys) {
            fanxing += "#字一色 64番";
        }
        //四暗刻
        sak = maFanZhong.CheckSAK(ankenum);
        if (sak) {
            fanxing += "#四暗刻 64番";
        }
        //一色双龙会-------
        ysslh = maFanZhong.CheckYSSLH(maFanZhong.shun, maFanZhong.jiang);
        if (ysslh) {
            fanxing += "#一色双龙会 64番";
        }
        //一色四同顺----
        s1s4tong = maFanZhong.Check1S4Tong(shoudmj);
        if (s1s4tong) {
            fanxing += "#一色四同顺 48番";
        }
        //一色四节高-----
        s1s4jg = maFanZhong.Check4LK(shoudmj);
        if (s1s4jg) {
            fanxing += "#一色四节高 48番";
        }
        //一色四步高-----
        s1sbg = maFanZhong.Check1Se4Bugao(maFanZhong.shun);
        if (s1sbg) {
            fanxing += "#一色四步高 32番";
        }
        //三杠子----
        if (!four3g) {//非四杠子时验证三杠子
            boolean sandang = maFanZhong.Check3Gang(copnangnum);
            if (sandang) {
                fanxing += "#三杠 32番";
            }

        }
        //混幺九
        hy9 = maFanZhong.CheckHY9(maFanZhong.kezi, maFanZhong.jiang);
        if (hy9) {
            fanxing += "#混幺九 32番";
        }
        //七对
        if (!l7d && !ysslh) {
            qd = maFanZhong.Check7D(shoudmj);
            if (qd) {
                fanxing += "#七对 24番";
            }
        }

        //七星不靠
        qxb = maFanZhong.check7XBk(shoudmj);
        if (qxb) {
            fanxing += "#七星不靠 24番";
        }
        //全双刻
        qsk = maFanZhong.CheckQSK(maFanZhong.pailist);
        if (qsk) {
            fanxing += "#全双刻 24番";
        }
        //清一色
        if (!one9k && !l7d && !ysslh) {
            qys = maFanZhong.CheckQYS(maFanZhong.pailist);
            if (qys) {
                fanxing += "#清一色 24番";
            }
        }
        //一色三同顺
        List<Integer> kezilian = maFanZhong.convertlist(shoudmj);//所有的牌转list
        List<Integer> pailianhand = maFanZhong.pailist;//所有的牌,吃碰暗刻夹杠杠。

        List<Integer> chi = new ArrayList<>();//吃的list
        for (int i = 0; i < maFanZhong.chi.length; i++) {
            if (maFanZhong.chi[i] != -1) {
                chi.add(maFanZhong.chi[i]);
            }

        }
        // retainAll keeps the hand values found in chi, duplicates included; e.g. hand values
        // [1,1,3] with chi [3] leave [3], so the first branch runs.
        kezilian.retainAll(chi);//取两者的交集

        if (kezilian.size() > 0) {
            if (!s1s4jg && !s1s4tong) {
                s3s3ts = maFanZhong.CheckQS3TS(pailianhand);
                if (s3s3ts) {
                    fanxing += "#一色三同顺 24番";
                }

            }
        } else {
            if (!s1s4tong && !s1s4jg) {
                boolean s1s3jg = maFanZhong.CheckQS3TS(pailianhand);
                if (s1s3jg) {
                    fanxing += "#一色三节高 24番";
                }

            }

        }

        //全大
        quanda=maFanZhong.checkQD(maFanZhong.pailist);
        if (quanda) {
            fanxing += "#全大 24番";
        }
        //全中
        qzhuang=maFanZhong.checkQZ(maFanZhong.pailist);
        if (qzhuang) {
            fanxing += "#全中 24番";
        }
        //全小
        qxiao = maFanZhong.checkQX(maFanZhong.pailist);
        if (qxiao) {
            fanxing += "#全小 24番";
        }
        //清龙
        ql = maFanZhong.checkQL(maFanZhong.shun);
        if (ql) {
            fanxing += "#清龙 16番";
        }
        //三色双龙会
        ssslh = maFanZhong.check3SSLH(maFanZhong.shun, maFanZhong.jiang);
        if (ssslh) {
            fanxing += "#三色双龙会 16番";
        }
        //一色三步高

        ssbg = maFanZhong.Check1Se3Bugao(maFanZhong.shun);
        if (ssbg) {
            fanxing += "#一色三步高 16番";
        }
        //全带五
        qd5 = maFanZhong.checkQd5(maFanZhong.gang, maFanZhong.kezi, maFanZhong.shun, maFanZhong.jiang);
        if (qd5) {
            fanxing += "#全带五 16番";
        }

        //三同刻
        boolean checksananke=false;
        if (!qy9) {
            checksananke = maFanZhong.chec3Tk(maFanZhong.kezi);
            if (checksananke) {
                fanxing += "#三同刻 16番";
            }
        }
        //三暗刻
        boolean check3AK=false;
        check3AK = maFanZhong.check3AK(ankenum);
        if (check3AK) {
            fanxing += "#三暗刻 16番";
        }
        //全不靠
        qbd = maFanZhong.checkQbuk(maFanZhong.pailist);
        if (qbd) {
            fanxing += "#全不靠 12番";
        }
        //组合龙
        zhl = maFanZhong.checkZhL(maFanZhong.pailist);
        if (zhl) {
            fanxing += "#组合龙 12番";
        }
        //大于五
        dyw = maFanZhong.checkDy5(maFanZhong.pailist);
        if (dyw) {
            fanxing += "#大于五 12番";
        }
        //小于五
        xy5 = maFanZhong.checkXy5(maFanZhong.pailist);
        if (xy5) {
            fanxing += "#小于五 12番";
        }
        //三风刻
        boolean checksanfk=false;
        if (!xsx && !d4x) {
            checksanfk = maFanZhong.check3fk(maFanZhong.pailist);
            if (checksanfk) {
                fanxing += "#三风刻 12番";
            }
        }
        //花龙
        hl = maFanZhong.checkHL(maFanZhong.pailist);
        if (hl) {
            fanxing += "#花龙 8番";
        }
        //推不倒
        tbd = maFanZhong.checkTBD(maFanZhong.pailist);
        if (tbd) {
            fanxing += "#推不倒 8番";
        }
        //三色三同顺
        s3s3ts = maFanZhong.check3s3tS(maFanZhong.shun);
        if (s3s3ts) {
            fanxing += "#三色三同顺 8番";
        }
        //海底捞月
        hdly = maFanZhong.checkHdly(maFanZhong.huend);
        if (hdly) {
            fanxing += "#海底捞月 8番";
        }
        //杠上开花
        gsh = maFanZhong.checkGskh(maFanZhong.zhuagang);
        if (gsh) {
            fanxing += "#杠上开花 8番";
        }
        //抢杠胡
        qgh = maFanZhong.checkQganghu(maFanZhong.otherGang);
        if (qgh) {
            fanxing += "#抢杠胡 8番";
        }
        //三色三节高
        s3s3jg = maFanZhong.check3s3jg(maFanZhong.kezi);
        if (s3s3jg) {
            fanxing += "#三色三节高 8番";
        }
        //碰碰和
        if (!d4x && !four3g && !qy9 && !zys && !sak && !s1s4jg && !hy9 && !qsk) {
            bbh = maFanZhong.checkbbh(maFanZhong.kezi, maFanZhong.gang);
            if (bbh) {
                fanxing += "#碰碰和 6番";
            }
        }
        //混一色
        if (!lys) {
            hys = maFanZhong.checkhys(maFanZhong.pailist);
            if (hys) {
                fanxing += "#混一色 6番";
            }
        }
        //三色三步高


        s3s3bg = maFanZhong.check3s3bg(maFanZhong.shun);
        if (s3s3bg) {
            fanxing += "#三色三步高 6番";
        }
        //五门齐
        boolean checkwmq=false;
        if (!shi3y && !qxb && !qbd) {
            checkwmq = maFanZhong.check5mq(maFanZhong.pailist);
            if (checkwmq) {
                fanxing += "#五门齐 6番";
            }
        }
        //全求人
        boolean checkqqr=false;
        checkqqr = maFanZhong.checkquanqiuren(maFanZhong.noliang, maFanZhong.dandiao, maFanZhong.zimo);
        if (checkqqr) {
            fanxing += "#全求人 6番";
        }
        //双暗杠
        if (!four3g) {
            // Uses only the concealed-kong count; a match here also suppresses 双暗刻 and 暗杠 further
            // down.
            ssbk = maFanZhong.checkShuangANgang(maFanZhong.SumAnggang(maFanZhong.angang));
            if (ssbk) {
                fanxing += "#双暗杠 6番";
            }

        }
        //双箭刻
        boolean checkbbj=false;
        if (!d3y && !xsy) {
            checkbbj = maFanZhong.checkShuangjk(maFanZhong.kezi);
            if (checkbbj) {
                fanxing += "#双箭刻 6番";
            }
        }
        //全带幺
        if (!shi3y && !qy9 && !zys && !hy9) {
            boolean checkdy = maFanZhong.checkQdy(maFanZhong.kezi, maFanZhong.shun, maFanZhong.jiang);
            if (checkdy) {
                fanxing += "#全带幺 4番";
            }
        }


        // These meld counts feed 不求人 here, together with zimo, and are computed again the same way
        // for 门前清.
        int mingangnum = maFanZhong.SumMinggang(maFanZhong.minggang);//明杠的次数
        int chinum = maFanZhong.getChiNum(maFanZhong.chi);//吃的次数
        int pengnum = maFanZhong.getPengNum(maFanZhong.peng);//碰的次数
        //不求人
        if (!qd) {
            bqr = maFanZhong.checkbuqiuren(chinum, pengnum, mingangnum, maFanZhong.zimo);//吃碰杠次数+自摸
            if (bqr) {
                fanxing += "#不求人 4番";
            }

        }

        //双明杠
        if (!four3g) {
            // A match here suppresses the later 明杠 entry.
            sm = maFanZhong.checkShuangMingGang(maFanZhong.SumMinggang(maFanZhong.minggang));
            if (sm) {
                fanxing += "#双明杠 4番";
            }
        }
        //和绝张
        boolean checkhjz=false;
        if (!qgh) {
            // Reads MainUI.uiinstance.paicanHuList, so a MainUI instance must already be set
            // whenever 抢杠胡 did not match; mjnum supplies the concealed tiles.
            checkhjz = maFanZhong.checkHuJuezhang(maFanZhong.hupai, maFanZhong.oready, MainUI.uiinstance.paicanHuList, mjnum);
            if (checkhjz) {
                fanxing += "#和绝张 4番";
            }

        }
        //箭刻
        if (!d3y && !xsy && !checkbbj) {
            boolean checkjk=false;
            checkjk = maFanZhong.checkjianke(maFanZhong.kezi);
            if (checkjk) {
                fanxing += "#箭刻 2番";
            }
        }
        //圈风刻
        if (!d4x) {
            boolean checkqfk=false;
            checkqfk = maFanZhong.checkquanfengke(maFanZhong.kezi, maFanZhong.quan);
            if (checkqfk) {
                fanxing += "#圈风刻 2番";
            }
        }
        //门风刻
        if (!d4x) {
            boolean checkmfk=false;
            checkmfk = maFanZhong.checkmenfengke(maFanZhong.kezi, maFanZhong.men);
            if (checkmfk) {
                fanxing += "#门风刻 2番";
            }
        }
        //门前清


        int mingangnum1 = maFanZhong.SumMinggang(maFanZhong.minggang);//明杠次数
        int chicount = maFanZhong.getChiNum(maFanZhong.chi);//吃的次数
        int pengcount = maFanZhong.getPengNum(maFanZhong.peng);//碰的次数
        // 门前清 is dropped when 不求人 or any of the six other patterns listed here matched.
        if (!one9k && !l7d && !shi3y && !sak && !qxb && !qbd && !bqr) {
            boolean checkmqq=false;
            checkmqq = maFanZhong.checkmenqing(chicount, pengcount, mingangnum1);
            if (checkmqq) {
                fanxing += "#门前清 2番";
            }
        }
        //平和
        if (!l7d && !ysslh && !ssslh) {

            pinghu = maFanZhong.checkPinghu(maFanZhong.shun, maFanZhong.jiang);
            if (pinghu) {
            fanxing += "#平和 2番";
       }
        }
        //四归一
        if (!s1s4tong) {
            boolean check4g1 = maFanZhong.check4gui1(maFanZhong.pailist);
            if (check4g1) {
                fanxing += "#四归一 2番";
            }
        }
        //双同刻
        if (!qy9) {
            boolean sshuangtk = maFanZhong.checkshuangtk(maFanZhong.kezi);
            if (sshuangtk) {
                fanxing += "#双同刻 2番";
            }
        }

        //双暗刻
        if (!ssbk) {
            boolean ssak = maFanZhong.checkshuangAk(ankenum);
            if (ssak) {
                fanxing += "#双暗刻 2番";

            }

        }
        //暗杠
        boolean checkangang=false;
        if (!four3g && !ssbk) {
            checkangang = maFanZhong.checkAngang(maFanZhong.SumAnggang(maFanZhong.angang));
            if (checkangang) {
                fanxing += "#暗杠 2番";
            }
        }
        //断幺
        boolean checkdy=false;
        if (!qsk && !qzhuang && !qd5) {
            checkdy = maFanZhong.checkDuany(maFanZhong.pailist);
            if (checkdy) {
                fanxing += "#断幺 2番";
            }

        }
        //一般高
        if (!l7d && !ysslh && !s1s4tong) {
            boolean checkybg=false;
            checkybg = maFanZhong.checkybg(maFanZhong.shun);
            if (checkybg) {
                fanxing += "#一般高 1番";
            }
        }
        //喜相逢
        if (!ssslh && !s3s3ts) {
            xxf = maFanZhong.checkXxF(maFanZhong.shun);
            if (xxf) {
                // The fan figure is read from xxf_sum instead of a fixed number; main's digit
                // filter adds it like any other value.
                fanxing += "#喜相逢 " + maFanZhong.xxf_sum + "番";
            }
        }
        //连六
        if (!l7d && !s1sbg && !ql) {
            l6 = maFanZhong.checkL6(maFanZhong.shun);
            if (l6) {
                fanxing += "#连六 1番";
            }

        }
        //老少副
        if (!ysslh && !s1sbg && !ssslh && !ql) {
            boolean checklsf=false;
            checklsf = maFanZhong.checkLSF(maFanZhong.shun);
            if (checklsf) {
                fanxing += "#老少副 1番";
            }
        }
        //幺九刻(同张数+大番数)
        if (!d4x && !d3y && !one9k && !qy9 && !xsx && !zys && !hy9) {
            boolean  checky9=false;
            checky9 = maFanZhong.checkY9k(maFanZhong.kezi, maFanZhong.gang);
            if (checky9) {
                // The fan figure comes from y9, not a constant, so it can change from hand to
                // hand.
                fanxing += "#幺九刻 " + maFanZhong.y9 + "番";
            }
        }
        //明杠
        if (!four3g && !sm) {
            boolean checkmg=false;
            checkmg = maFanZhong.checkMinggang(maFanZhong.SumMinggang(maFanZhong.minggang));
            if (checkmg) {
                fanxing += "#明杠 1番";
            }

        }
        //缺门
        if (!d4x && !l7d && !tbd) {
            quemen = maFanZhong.checkQuemen(maFanZhong.pailist);
            if (quemen) {
                fanxing += "#缺门 1番";
            }
        }
        //无字
        wzi = maFanZhong.checkWzi(maFanZhong.pailist);
        // 无字 is always computed but appended only when none of these ten patterns matched.
        if (!l7d && !qy9 && !ysslh && !qys && !quanda && !qxiao && !ssslh && !dyw && !xy5 && !pinghu && wzi) {
            fanxing += "#无字 1番";
        }
        //边张
        bianz = maFanZhong.checkBianzhang(maFanZhong.hupai, maFanZhong.shun, maFanZhong.pailist);
        if (bianz) {
            fanxing += "#边张 1番";
        }
        //坎张
        kanzhang = maFanZhong.checkkanzhang(maFanZhong.hupai, maFanZhong.shun, maFanZhong.pailist);
        if (kanzhang) {
            fanxing += "#坎张 1番";
        }


        //单钓将
        if (!four3g && !l7d && !qd && !checkqqr && !bianz && !kanzhang) {
            ddj = maFanZhong.checkDdj(maFanZhong.dandiao);
            if (ddj) {
                fanxing += "#单钓将 1番";
            }
        }
        //自摸
        boolean checkzm=false;
        // 自摸 is skipped when 杠上开花 or 不求人 already matched.
        if (!gsh && !bqr) {
            checkzm = maFanZhong.checkZimo(maFanZhong.zimo);
            if (checkzm) {
                fanxing += "#自摸 1番";
            }
        }


        // Matched patterns in check order, joined by '#'; empty when nothing matched.
        return fanxing;
    }


}
