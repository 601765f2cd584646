# For each installed printer (the default marked), the tallest paper size its driver offers, in mm.
Add-Type -AssemblyName System.Drawing
$default = (New-Object System.Drawing.Printing.PrinterSettings).PrinterName
foreach ($name in [System.Drawing.Printing.PrinterSettings]::InstalledPrinters) {
    $settings = New-Object System.Drawing.Printing.PrinterSettings
    $settings.PrinterName = $name
    $mark = if ($name -eq $default) { " (default)" } else { "" }
    $tallest = $settings.PaperSizes | Sort-Object Height -Descending | Select-Object -First 1
    if ($tallest) {
        # PaperSize gives hundredths of an inch
        "{0}{1}: {2}, {3:N0} x {4:N0} mm" -f $name, $mark, $tallest.PaperName, ($tallest.Width * 0.254), ($tallest.Height * 0.254)
    } else {
        "{0}{1}: no paper sizes" -f $name, $mark
    }
}
