package com.lanlazo.scofd;

import static org.junit.jupiter.api.Assertions.*;

import com.lanlazo.scofd.agent.SCOFDAgent;
import com.lanlazo.scofd.constants.DocConstants;
import com.lanlazo.scofd.model.SignatureInfo;
import com.lanlazo.scofd.service.ISCOFDService;
import com.lanlazo.scofd.utils.MD5Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ofdrw.gm.cert.PKCGenerate;
import org.ofdrw.gm.ses.v1.SES_ESPictrueInfo;
import org.ofdrw.gm.ses.v1.SES_ESPropertyInfo;
import org.ofdrw.gm.ses.v1.SES_Header;
import org.ofdrw.gm.ses.v1.SES_SealInfo;
import org.ofdrw.gm.ses.v1.SES_SignInfo;
import org.ofdrw.gm.ses.v1.SESeal;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.reader.ContentExtractor;

/**
 * docInsert、addSignature、encryption
 */
public class InsertSignEncryptTest {

    private static final String PWD = "777777";

    @TempDir
    static Path keys;

    static Path p12;

    static Path seal;

    private final ISCOFDService service = SCOFDAgent.getInstance(null);

    @TempDir
    Path dir;

    @Test
    void docInsertAppendsPagesAndAttachments() throws Exception {
        Path source = Fixtures.ofd(dir, "source.ofd", "first", "second");
        Path withAttach = Fixtures.ofd(dir, "append.ofd", "appended");
        Path attach = Files.write(dir.resolve("note.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        Path attach2 = Files.write(dir.resolve("note2.txt"), "world".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, service.addAttachment(withAttach.toString(), Arrays.asList(attach.toString(), attach2.toString())));
        // 第二个附加文档的对象ID与第一个附加文档已映射的ID同值
        Path twoPages = Fixtures.ofd(dir, "two.ofd", "x", "y");

        assertEquals(0, service.docInsert(source.toString(), new String[]{withAttach.toString(), twoPages.toString()}));
        assertEquals(5, Fixtures.pages(source));
        try (OFDReader reader = new OFDReader(source)) {
            assertEquals("appended", String.join("", new ContentExtractor(reader).getPageContent(3)));
            assertEquals("y", String.join("", new ContentExtractor(reader).getPageContent(5)));
            assertEquals("hello", new String(Files.readAllBytes(reader.getAttachmentFile("note.txt")), StandardCharsets.UTF_8));
        }
        // 合并后各对象ID不重复
        List<String> ids = new ArrayList<>();
        try (ZipFile zip = new ZipFile(source.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                Matcher m = Pattern.compile("\\sID=\"(\\d+)\"").matcher(new String(read(zip, entry.getName()), StandardCharsets.UTF_8));
                while (m.find()) {
                    ids.add(m.group(1));
                }
            }
        }
        assertEquals(new HashSet<>(ids).size(), ids.size(), ids.toString());

        byte[] before = Files.readAllBytes(source);
        assertEquals(0, service.docInsert(source.toString(), new String[0]));
        assertEquals(0, service.docInsert(source.toString(), null));
        assertArrayEquals(before, Files.readAllBytes(source));
        assertEquals(2, service.docInsert(source.toString(), new String[]{withAttach.toString(), attach.toString()}));
    }

    @Test
    void addSignatureSignsAndStamps() throws Exception {
        Path signed = Fixtures.ofd(dir, "sign.ofd", "one", "two");
        assertEquals(0, service.addSignature(signed.toString(), sign(DocConstants.SignType.SIGN, null, null)));
        try (OFDReader reader = new OFDReader(signed)) {
            assertTrue(reader.hasSignature());
        }

        Path normal = Fixtures.ofd(dir, "normal.ofd", "one", "two");
        assertEquals(0, service.addSignature(normal.toString(), sign(DocConstants.SignType.SEAL, DocConstants.StampType.NORMAL, position(2, 50d))));
        try (OFDReader reader = new OFDReader(normal)) {
            assertEquals(1, reader.getStampAnnots().get(0).getStampAnnots().size());
            assertEquals(reader.getPageInfo(2).getId().toString(), reader.getStampAnnots().get(0).getStampAnnots().get(0).getPageRef().toString());
        }

        Path riding = Fixtures.ofd(dir, "riding.ofd", "one", "two", "three");
        Map<String, Object> size = new HashMap<>();
        size.put("width", 40d);
        size.put("height", 40d);
        size.put("position", "Left");
        assertEquals(0, service.addSignature(riding.toString(), sign(DocConstants.SignType.SEAL, DocConstants.StampType.RIDING, size)));
        try (OFDReader reader = new OFDReader(riding)) {
            assertEquals(3, reader.getStampAnnots().get(0).getStampAnnots().size());
        }
    }

    @Test
    void addSignatureRejectsBadParameters() throws Exception {
        Path doc = Fixtures.ofd(dir, "doc.ofd", "one");
        SignatureInfo blankPwd = sign(DocConstants.SignType.SIGN, null, null);
        blankPwd.setPwd(" ");
        assertEquals(3, service.addSignature(doc.toString(), blankPwd));
        assertEquals(2, service.addSignature(p12.toString(), sign(DocConstants.SignType.SIGN, null, null)));
        RuntimeException e = assertThrows(RuntimeException.class, () -> service.addSignature(doc.toString(),
                sign(DocConstants.SignType.SEAL, DocConstants.StampType.NORMAL, position(1, 50))));
        assertTrue(e.getMessage().contains("参数格式错误"));
    }

    @Test
    void encryptionWritesEnvelopeAndContent() throws Exception {
        Path doc = Fixtures.ofd(dir, "secret.ofd", "secret");
        byte[] original = Files.readAllBytes(doc);
        assertEquals(0, service.encryption(doc.toString(), "pass", "标题"));
        try (ZipFile zip = new ZipFile(doc.toFile())) {
            String envelope = new String(read(zip, DocConstants.ENCRYPT_XML_NAME), StandardCharsets.UTF_8);
            assertTrue(envelope.contains("<DocTitle>标题</DocTitle>"));
            assertTrue(envelope.contains("<Type>Custom</Type>"));
            String seed = envelope.replaceAll("(?s).*<DecryptSeed>(.*)</DecryptSeed>.*", "$1");
            assertTrue(seed.startsWith(MD5Utils.toMD5("pass")));
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(seed.substring(32)), "AES"));
            assertArrayEquals(original, cipher.doFinal(read(zip, DocConstants.ENCRYPT_NAME)));
        }
        assertEquals(2, service.encryption(dir.resolve("none.txt").toString(), "pass", "t"));
    }

    private static byte[] read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        assertNotNull(entry, name);
        return org.apache.commons.io.IOUtils.toByteArray(zip.getInputStream(entry));
    }

    private static Map<String, Object> position(int pageNo, Object x) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("x", x);
        map.put("y", 50d);
        map.put("width", 40d);
        map.put("height", 40d);
        return map;
    }

    private static SignatureInfo sign(DocConstants.SignType type, DocConstants.StampType stampType, Map<String, Object> appearance) {
        SignatureInfo info = new SignatureInfo();
        info.setSignType(type);
        info.setPkcs12Path(p12.toString());
        info.setSealPath(seal.toString());
        info.setAlias("private");
        info.setPwd(PWD);
        info.setSignModel("WholeProtected");
        info.setStampType(stampType);
        info.setStampAppearance(appearance);
        return info;
    }

    /**
     * SM2密钥对、自签名证书(PKCS#12)与 v1 电子印章
     */
    @BeforeAll
    static void makeKeys() throws Exception {
        BouncyCastleProvider bc = new BouncyCastleProvider();
        java.security.Security.addProvider(bc);
        KeyPair kp = PKCGenerate.GenerateKeyPair();
        X500Name name = new X500Name("CN=Test");
        Date now = new Date();
        Certificate cert = new JcaX509CertificateConverter().setProvider(bc).getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now, new Date(now.getTime() + 86_400_000L), name, kp.getPublic())
                        .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(bc).build(kp.getPrivate())));
        p12 = keys.resolve("user.p12");
        PKCGenerate.SaveToPKCS12(kp, new Certificate[]{cert}, PWD, p12);

        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        img.getGraphics().fillOval(0, 0, 40, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        SES_ESPropertyInfo property = new SES_ESPropertyInfo()
                .setType(1).setName("测试章")
                .setCertList(new DERSequence(new DEROctetString(cert.getEncoded())))
                .setCreateDate(new DERUTCTime(now)).setValidStart(new DERUTCTime(now))
                .setValidEnd(new DERUTCTime(new Date(now.getTime() + 86_400_000L)));
        SES_SealInfo sealInfo = new SES_SealInfo(new SES_Header(new ASN1Integer(1), new DERIA5String("Test")),
                new DERIA5String("1"), property,
                new SES_ESPictrueInfo(new DERIA5String("PNG"), new DEROctetString(png.toByteArray()), new ASN1Integer(40), new ASN1Integer(40)),
                null);
        Signature sm2 = Signature.getInstance("SM3withSM2", bc);
        sm2.initSign(kp.getPrivate());
        sm2.update(sealInfo.getEncoded("DER"));
        SES_SignInfo signInfo = new SES_SignInfo(new DEROctetString(cert.getEncoded()), GMObjectIdentifiers.sm2sign_with_sm3, new DERBitString(sm2.sign()));
        seal = Files.write(keys.resolve("seal.esl"), new SESeal(sealInfo, signInfo).getEncoded("DER"));
    }
}
