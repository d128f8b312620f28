// Build step: the data binding and Safe Args generators write their classes and the stripped res.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import androidx.navigation.safe.args.generator.NavSafeArgsGeneratorKt;
import java.io.File;
import java.util.List;

public class Gen {
    public static void main(String[] args) throws Exception {
        String pkg = "zoo.green.peace81";
        // res is made absolute before it reaches the layout processor; info receives the layout
        // info files that BaseDataBinder reads back, and every generated class lands in src.
        File res = new File("src/main/res").getAbsoluteFile(), info = new File("target/dbinfo"), src = new File("target/gen");
        var writer = new DataBindingBuilder().createJavaFileWriter(src);
        var layouts = new LayoutXmlProcessor(pkg, writer, f -> f, true);
        // processResources must run before writeLayoutInfoFiles, because the info it writes is
        // gathered while scanning layouts; the stripped layouts go to target/res.
        layouts.processResources(new LayoutXmlProcessor.ResourceInput(false, res, new File("target/res")), false, true);
        layouts.writeLayoutInfoFiles(info);
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), info, List.of(), info, info,
                pkg, false, null, true, false, true)), (type, name) -> pkg).generateAll(writer);
        // listFiles returns null when res has no navigation folder, so that folder must exist;
        // each graph yields its classes in pkg.
        for (File graph : new File(res, "navigation").listFiles())
            NavSafeArgsGeneratorKt.SafeArgsGenerator(pkg, pkg, graph, src, true, true).generate();
    }
}
