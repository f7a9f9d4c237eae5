package application.dcs;

/**
 * 替身：代替无法获得的商用转换引擎(stand-in for the commercial conversion engine)。
 * PDF转图片：把第start页到第end页(从0起，-1表示最后一页)按 72dpi × zoom 渲染，
 * 每页一个文件存入dir，以页下标命名(0.png、1.png……)；返回0成功，非0失败
 */
public interface IPICConvertor {
    int convertToJPG(int start, int end, float zoom, String dir);
    int convertToBMP(int start, int end, float zoom, String dir);
    int convertToGIF(int start, int end, float zoom, String dir);
    int convertToPNG(int start, int end, float zoom, String dir);
}
